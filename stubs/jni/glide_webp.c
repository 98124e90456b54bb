/* Stand-in: host build of Glide WebP's native decoder for tests and the start under Robolectric;
 * not shipped in the app. Implements the natives of com.bumptech.glide.integration.webp.WebpImage
 * and WebpFrame (webpdecoder 2.6.4.16.0) on libwebpdemux. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <webp/decode.h>
#include <webp/demux.h>

typedef struct {
    uint8_t *bytes; /* own copy of the file, which demux points into */
    size_t size;
    WebPDemuxer *demux;
} Image;

typedef struct {
    size_t size;
    uint8_t bytes[]; /* own copy of the frame's ALPH+VP8 / VP8L data */
} Frame;

static void throw_new(JNIEnv *env, const char *cls, const char *msg) {
    if (!(*env)->ExceptionCheck(env)) (*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

/* Reads obj.mNativePtr; with take set also clears it, so each pointer is freed only once. */
static void *native_ptr(JNIEnv *env, jobject obj, int take) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "mNativePtr", "J");
    void *p = (void *)(intptr_t)(*env)->GetLongField(env, obj, f);
    if (take) (*env)->SetLongField(env, obj, f, 0);
    return p;
}

static void free_image(Image *img) {
    if (img == NULL) return;
    WebPDemuxDelete(img->demux);
    free(img->bytes);
    free(img);
}

/* WebpImage(long nativePtr, int width, int height, int frameCount, int durationMs,
 *           int[] frameDurations, int loopCount, int backgroundColor) */
JNIEXPORT jobject JNICALL
Java_com_bumptech_glide_integration_webp_WebpImage_nativeCreateFromDirectByteBuffer(
        JNIEnv *env, jclass cls, jobject buf) {
    /* WebpImage.create(byte[]) always passes a rewound ByteBuffer.allocateDirect copy. */
    const uint8_t *src = (*env)->GetDirectBufferAddress(env, buf);
    jlong cap = (*env)->GetDirectBufferCapacity(env, buf);
    if (src == NULL || cap <= 0) {
        throw_new(env, "java/lang/IllegalArgumentException", "not a direct ByteBuffer");
        return NULL;
    }
    Image *img = calloc(1, sizeof(Image));
    if (img == NULL || (img->bytes = malloc((size_t)cap)) == NULL) {
        free(img);
        throw_new(env, "java/lang/OutOfMemoryError", "WebpImage");
        return NULL;
    }
    memcpy(img->bytes, src, (size_t)cap);
    img->size = (size_t)cap;
    WebPData data = {img->bytes, img->size};
    if ((img->demux = WebPDemux(&data)) == NULL) {
        free_image(img);
        throw_new(env, "java/lang/IllegalArgumentException", "Failed to decode WebP");
        return NULL;
    }

    int count = (int)WebPDemuxGetI(img->demux, WEBP_FF_FRAME_COUNT), total = 0;
    jintArray durations = (*env)->NewIntArray(env, count);
    WebPIterator it;
    if (durations != NULL && WebPDemuxGetFrame(img->demux, 1, &it)) {
        do {
            jint d = it.duration;
            (*env)->SetIntArrayRegion(env, durations, it.frame_num - 1, 1, &d);
            total += d;
        } while (WebPDemuxNextFrame(&it));
        WebPDemuxReleaseIterator(&it);
    }
    jobject image = NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(JIIII[III)V");
    if (durations != NULL && ctor != NULL)
        image = (*env)->NewObject(env, cls, ctor, (jlong)(intptr_t)img,
                                  (jint)WebPDemuxGetI(img->demux, WEBP_FF_CANVAS_WIDTH),
                                  (jint)WebPDemuxGetI(img->demux, WEBP_FF_CANVAS_HEIGHT),
                                  (jint)count, (jint)total, durations,
                                  (jint)WebPDemuxGetI(img->demux, WEBP_FF_LOOP_COUNT),
                                  /* stored B,G,R,A and read little-endian: 0xAARRGGBB */
                                  (jint)WebPDemuxGetI(img->demux, WEBP_FF_BACKGROUND_COLOR));
    if (image == NULL) free_image(img);
    return image;
}

/* WebpFrame(long nativePtr, int xOffset, int yOffset, int width, int height, int durationMs,
 *           boolean blendPreviousFrame, boolean disposeBackgroundColor) */
JNIEXPORT jobject JNICALL
Java_com_bumptech_glide_integration_webp_WebpImage_nativeGetFrame(JNIEnv *env, jobject thiz,
                                                                 jint index) {
    Image *img = native_ptr(env, thiz, 0);
    WebPIterator it;
    if (img == NULL || index < 0 || !WebPDemuxGetFrame(img->demux, index + 1, &it)) {
        throw_new(env, "java/lang/IllegalArgumentException", "no such WebP frame");
        return NULL;
    }
    Frame *fr = malloc(sizeof(Frame) + it.fragment.size);
    jobject frame = NULL;
    if (fr == NULL) {
        throw_new(env, "java/lang/OutOfMemoryError", "WebpFrame");
    } else {
        fr->size = it.fragment.size;
        memcpy(fr->bytes, it.fragment.bytes, it.fragment.size);
        jclass cls = (*env)->FindClass(env, "com/bumptech/glide/integration/webp/WebpFrame");
        jmethodID ctor = cls ? (*env)->GetMethodID(env, cls, "<init>", "(JIIIIIZZ)V") : NULL;
        if (ctor != NULL)
            frame = (*env)->NewObject(env, cls, ctor, (jlong)(intptr_t)fr, it.x_offset,
                                      it.y_offset, it.width, it.height, it.duration,
                                      (jboolean)(it.blend_method == WEBP_MUX_BLEND),
                                      (jboolean)(it.dispose_method == WEBP_MUX_DISPOSE_BACKGROUND));
        if (frame == NULL) free(fr);
    }
    WebPDemuxReleaseIterator(&it);
    return frame;
}

JNIEXPORT jint JNICALL
Java_com_bumptech_glide_integration_webp_WebpImage_nativeGetSizeInBytes(JNIEnv *env,
                                                                       jobject thiz) {
    Image *img = native_ptr(env, thiz, 0);
    return img ? (jint)img->size : 0;
}

JNIEXPORT void JNICALL
Java_com_bumptech_glide_integration_webp_WebpImage_nativeDispose(JNIEnv *env, jobject thiz) {
    free_image(native_ptr(env, thiz, 1));
}

JNIEXPORT void JNICALL
Java_com_bumptech_glide_integration_webp_WebpImage_nativeFinalize(JNIEnv *env, jobject thiz) {
    free_image(native_ptr(env, thiz, 1));
}

/* Decodes this frame's own rectangle (not the composited canvas; WebpDecoder blends and disposes
 * itself), scaled to w x h, into the bitmap's top-left w x h pixels. */
JNIEXPORT void JNICALL
Java_com_bumptech_glide_integration_webp_WebpFrame_nativeRenderFrame(JNIEnv *env, jobject thiz,
                                                                    jint w, jint h,
                                                                    jobject bitmap) {
    Frame *fr = native_ptr(env, thiz, 0);
    WebPDecoderConfig cfg;
    int fw, fh;
    if (fr == NULL || w <= 0 || h <= 0 || !WebPInitDecoderConfig(&cfg) ||
        !WebPGetInfo(fr->bytes, fr->size, &fw, &fh)) {
        throw_new(env, "java/lang/IllegalStateException", "cannot render WebP frame");
        return;
    }
    cfg.output.colorspace = MODE_RGBA;
    if (fw != w || fh != h) {
        cfg.options.use_scaling = 1;
        cfg.options.scaled_width = w;
        cfg.options.scaled_height = h;
    }
    if (WebPDecode(fr->bytes, fr->size, &cfg) != VP8_STATUS_OK) {
        throw_new(env, "java/lang/IllegalStateException", "WebP frame decoding failed");
        return;
    }
    jintArray arr = (*env)->NewIntArray(env, w * h);
    jint *px = arr ? (*env)->GetIntArrayElements(env, arr, NULL) : NULL;
    if (px != NULL) {
        const WebPRGBABuffer *out = &cfg.output.u.RGBA;
        for (int y = 0; y < h; y++) {
            const uint8_t *p = out->rgba + (size_t)y * out->stride;
            for (int x = 0; x < w; x++, p += 4)
                px[y * w + x] = (jint)((uint32_t)p[3] << 24 | (uint32_t)p[0] << 16 |
                                       (uint32_t)p[1] << 8 | p[2]);
        }
        (*env)->ReleaseIntArrayElements(env, arr, px, 0);
        jclass bc = (*env)->GetObjectClass(env, bitmap);
        jmethodID set = (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V");
        (*env)->CallVoidMethod(env, bitmap, set, arr, 0, w, 0, 0, w, h);
    }
    WebPFreeDecBuffer(&cfg.output);
}

JNIEXPORT void JNICALL
Java_com_bumptech_glide_integration_webp_WebpFrame_nativeDispose(JNIEnv *env, jobject thiz) {
    free(native_ptr(env, thiz, 1));
}

JNIEXPORT void JNICALL
Java_com_bumptech_glide_integration_webp_WebpFrame_nativeFinalize(JNIEnv *env, jobject thiz) {
    free(native_ptr(env, thiz, 1));
}
