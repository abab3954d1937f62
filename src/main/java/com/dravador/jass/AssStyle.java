/*
 * Immutable set of per-style overrides. The name, font size and four colours come from the
 * constructor, while scale, weight, slant, outline, shadow and encoding are constants shared by
 * every instance. The colours are plain ints, and nothing here checks or converts them.
 */
package com.dravador.jass;

/**
 * Values that override an ASS style of the same name. Colours are ASS's BGR order.
 */
public final class AssStyle {
	private final String name;
	private final int fontSize;
	private final int primaryColour;
	private final int secondaryColour;
	private final int outlineColour;
	private final int backColour;

	/**
	 * Stores every value exactly as given, with no range or null checks.
	 */
	public AssStyle(String name, int fontSize, int primaryColour, int secondaryColour,
			int outlineColour, int backColour) {
		this.name = name;
		this.fontSize = fontSize;
		this.primaryColour = primaryColour;
		this.secondaryColour = secondaryColour;
		this.outlineColour = outlineColour;
		this.backColour = backColour;
	}

	public String getName() { return name; }
	public int getFontSize() { return fontSize; }
	public int getPrimaryColour() { return primaryColour; }
	public int getSecondaryColour() { return secondaryColour; }
	public int getOutlineColour() { return outlineColour; }
	public int getBackColour() { return backColour; }
	/** Width scale as libass's style overrides take it: 1 is the font's own width. */
	public float getScaleX() { return 1f; }
	/** Height scale as libass's style overrides take it: 1 is the font's own height. */
	public float getScaleY() { return 1f; }
	/**
	 * 0 leaves text upright and at regular weight, the same for every style.
	 */
	public int getBold() { return 0; }
	public int getItalic() { return 0; }
	/** Outline width in pixels. */
	public int getOutline() { return 2; }
	/** Shadow depth in pixels. */
	public int getShadow() { return 0; }
	/** Font encoding: 1 is the default charset. */
	public int getEncoding() { return 1; }
}
