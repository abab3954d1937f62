/*
 * JNI bridge of com.dravador.jass.AssLib over libass. Native objects (library, renderer, track)
 * are kept in a table and handed to Java as int handles; 0 means none.
 */
#include <jni.h>
#include <ass/ass.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 1024

static void *handles[MAX_HANDLES];

static jint put_handle(void *object)
{
    if (object == NULL)
        return 0;
    for (int i = 1; i < MAX_HANDLES; i++) {
        if (handles[i] == NULL) {
            handles[i] = object;
            return i;
        }
    }
    return 0;
}

static void *get_handle(jint handle)
{
    return handle > 0 && handle < MAX_HANDLES ? handles[handle] : NULL;
}

static void *take_handle(jint handle)
{
    void *object = get_handle(handle);
    if (object != NULL)
        handles[handle] = NULL;
    return object;
}

/* A NUL-terminated copy of a byte array; NULL for a null or empty one. */
static char *copy_bytes(JNIEnv *env, jbyteArray array, jsize *length)
{
    jsize size = array == NULL ? 0 : (*env)->GetArrayLength(env, array);
    if (length != NULL)
        *length = size;
    if (size == 0)
        return NULL;
    char *text = malloc(size + 1);
    (*env)->GetByteArrayRegion(env, array, 0, size, (jbyte *) text);
    text[size] = '\0';
    return text;
}

JNIEXPORT jint JNICALL Java_com_dravador_jass_AssLib_initLibrary(JNIEnv *env, jclass cls, jint sdk)
{
    return put_handle(ass_library_init());
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_disposeLibrary(JNIEnv *env, jclass cls, jint handle)
{
    ASS_Library *library = take_handle(handle);
    if (library != NULL)
        ass_library_done(library);
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_clearFonts(JNIEnv *env, jclass cls, jint handle)
{
    ASS_Library *library = get_handle(handle);
    if (library != NULL)
        ass_clear_fonts(library);
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_setStyleOverrides(JNIEnv *env, jclass cls, jint handle, jobjectArray params)
{
    ASS_Library *library = get_handle(handle);
    if (library == NULL)
        return;
    jsize count = params == NULL ? 0 : (*env)->GetArrayLength(env, params);
    char **list = calloc(count + 1, sizeof(char *));
    for (jsize i = 0; i < count; i++) {
        jbyteArray param = (*env)->GetObjectArrayElement(env, params, i);
        list[i] = copy_bytes(env, param, NULL);
        (*env)->DeleteLocalRef(env, param);
        if (list[i] == NULL)
            list[i] = calloc(1, 1);
    }
    ass_set_style_overrides(library, list);
    for (jsize i = 0; i < count; i++)
        free(list[i]);
    free(list);
}

JNIEXPORT jint JNICALL Java_com_dravador_jass_AssLib_readMemory(JNIEnv *env, jclass cls, jint handle, jbyteArray buffer, jbyteArray codepage)
{
    ASS_Library *library = get_handle(handle);
    jsize size;
    char *data = copy_bytes(env, buffer, &size);
    char *cp = copy_bytes(env, codepage, NULL);
    ASS_Track *track = library == NULL || data == NULL ? NULL : ass_read_memory(library, data, size, cp);
    free(data);
    free(cp);
    return put_handle(track);
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_processForceStyle(JNIEnv *env, jclass cls, jint handle)
{
    ASS_Track *track = get_handle(handle);
    if (track != NULL)
        ass_process_force_style(track);
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_disposeTrack(JNIEnv *env, jclass cls, jint handle)
{
    ASS_Track *track = take_handle(handle);
    if (track != NULL)
        ass_free_track(track);
}

JNIEXPORT jint JNICALL Java_com_dravador_jass_AssLib_initRenderer(JNIEnv *env, jclass cls, jint handle)
{
    ASS_Library *library = get_handle(handle);
    return library == NULL ? 0 : put_handle(ass_renderer_init(library));
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_disposeRenderer(JNIEnv *env, jclass cls, jint handle)
{
    ASS_Renderer *renderer = take_handle(handle);
    if (renderer != NULL)
        ass_renderer_done(renderer);
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_setFrameSize(JNIEnv *env, jclass cls, jint handle, jint w, jint h)
{
    ASS_Renderer *renderer = get_handle(handle);
    if (renderer != NULL)
        ass_set_frame_size(renderer, w, h);
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_setMargins(JNIEnv *env, jclass cls, jint handle, jint top, jint bottom, jint left, jint right)
{
    ASS_Renderer *renderer = get_handle(handle);
    if (renderer != NULL)
        ass_set_margins(renderer, top, bottom, left, right);
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_setFontScale(JNIEnv *env, jclass cls, jint handle, jdouble scale)
{
    ASS_Renderer *renderer = get_handle(handle);
    if (renderer != NULL)
        ass_set_font_scale(renderer, scale);
}

JNIEXPORT void JNICALL Java_com_dravador_jass_AssLib_setFonts(JNIEnv *env, jclass cls, jint handle, jbyteArray defaultFont,
        jbyteArray defaultFamily, jint deprecated, jbyteArray config, jint update)
{
    ASS_Renderer *renderer = get_handle(handle);
    if (renderer == NULL)
        return;
    char *font = copy_bytes(env, defaultFont, NULL);
    char *family = copy_bytes(env, defaultFamily, NULL);
    char *conf = copy_bytes(env, config, NULL);
    ass_set_fonts(renderer, font, family, ASS_FONTPROVIDER_AUTODETECT, conf, update);
    free(font);
    free(family);
    free(conf);
}

/*
 * Renders the track at now (ms) and blends its images over the ARGB pixels (w x h, stride w).
 * Returns libass's change flag: 0 same as the last frame, 1 moved, 2 changed.
 */
JNIEXPORT jint JNICALL Java_com_dravador_jass_AssLib_renderFrameToBuffer(JNIEnv *env, jclass cls, jint rendererHandle,
        jint trackHandle, jintArray pixels, jlong now, jint w, jint h)
{
    ASS_Renderer *renderer = get_handle(rendererHandle);
    ASS_Track *track = get_handle(trackHandle);
    if (renderer == NULL || track == NULL || pixels == NULL || (*env)->GetArrayLength(env, pixels) < w * h)
        return 0;
    int changed = 0;
    ASS_Image *image = ass_render_frame(renderer, track, (long long) now, &changed);
    jint *dst = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (; image != NULL; image = image->next) {
        unsigned int r = image->color >> 24, g = (image->color >> 16) & 0xFF, b = (image->color >> 8) & 0xFF;
        unsigned int opacity = 255 - (image->color & 0xFF);
        for (int y = 0; y < image->h; y++) {
            int py = image->dst_y + y;
            if (py < 0 || py >= h)
                continue;
            for (int x = 0; x < image->w; x++) {
                int px = image->dst_x + x;
                if (px < 0 || px >= w)
                    continue;
                unsigned int k = image->bitmap[y * image->stride + x] * opacity / 255;
                if (k == 0)
                    continue;
                unsigned int old = (unsigned int) dst[py * w + px];
                unsigned int or_ = (old >> 16) & 0xFF, og = (old >> 8) & 0xFF, ob = old & 0xFF;
                unsigned int oa = old >> 24;
                unsigned int na = k + oa * (255 - k) / 255;
                dst[py * w + px] = (jint) ((na << 24) | (((r * k + or_ * (255 - k)) / 255) << 16)
                        | (((g * k + og * (255 - k)) / 255) << 8) | ((b * k + ob * (255 - k)) / 255));
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, dst, 0);
    return changed;
}
