/*
 * Matches gestures drawn over the playback screen against the activity's gesture library and maps
 * the best match to shuffle, repeat or volume actions. For shuffle and repeat, the matching button
 * is hidden, and a ShowLeftButtonTask or ShowRightButtonTask posted on the activity's handler
 * shows it again 100 ms later.
 */
package com.dravador.music;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.view.View;

import java.util.ArrayList;

final class GestureListener implements GestureOverlayView.OnGesturePerformedListener
{
	GestureListener(MediaPlaybackActivity pActivity)
	{
		Controler = pActivity;
	}
	
	public final void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
	{
		// Gestures are ignored while the volume popup is showing.
		if(!Controler.volumePopup.isShowing())
		{
			ArrayList<Prediction> predictions = Controler.gestureLibrary.recognize(gesture);
			if(predictions.size() > 0)
			{
				Prediction prediction = predictions.get(0);
				// Only the first prediction counts, and only when its score is above 10.0; for
				// example, a score of 8 does nothing.
				if(prediction.score > 10.0)
				{
					if("action_left".equals(prediction.name))
					{
						Controler.leftButton.setVisibility(View.INVISIBLE);
						Controler.toggleShuffle();
						Controler.handler.postDelayed(new ShowLeftButtonTask(this), 100);
					}
					else if("action_right".equals(prediction.name))
					{
						Controler.rightButton.setVisibility(View.INVISIBLE);
						Controler.cycleRepeat(true);
						Controler.handler.postDelayed(new ShowRightButtonTask(this), 100);
					}
					else if("volume_up".equals(prediction.name))
					{
						Controler.adjustVolume(true);
					}
					else if("volume_down".equals(prediction.name))
					{
						Controler.adjustVolume(false);
					}
				}
			}
		}
	}
	
	MediaPlaybackActivity Controler;
}
