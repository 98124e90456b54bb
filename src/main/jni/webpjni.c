/* JNI side of com.briralor.libwebp.WebP: still WebP encoding, making white transparent and
 * animated WebP encoding (libwebp / libwebpmux). Bitmap pixels are only read and written through
 * the Bitmap's Java methods, so the same code runs on Android and under Robolectric. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <webp/encode.h>
#include <webp/mux.h>

typedef struct {
    WebPAnimEncoder *enc;
    WebPConfig config;
    int width, height, timestamp, min_duration;
} Anim;

static void fail(JNIEnv *env, const char *msg) {
    if (!(*env)->ExceptionCheck(env))
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), msg);
}

/* Calls bmp.getPixels() or bmp.setPixels() over the whole bitmap. */
static void pixels(JNIEnv *env, jobject bmp, jintArray a, int w, int h, const char *name) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, name, "([IIIIIII)V"),
                           a, 0, w, 0, 0, w, h);
}

/* Returns the bitmap's ARGB ints (0xAARRGGBB) and its size, or NULL with an exception pending. */
static jintArray get_pixels(JNIEnv *env, jobject bmp, int *w, int *h) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    *w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jintArray a = (*env)->NewIntArray(env, *w * *h);
    if (a == NULL) return NULL;
    pixels(env, bmp, a, *w, *h, "getPixels");
    return (*env)->ExceptionCheck(env) ? NULL : a;
}

/* Returns the bitmap's pixels as a malloc'ed RGBA byte array, or NULL with an exception pending. */
static uint8_t *get_rgba(JNIEnv *env, jobject bmp, int *w, int *h) {
    jintArray a = get_pixels(env, bmp, w, h);
    if (a == NULL) return NULL;
    int n = *w * *h;
    uint8_t *rgba = malloc((size_t)n * 4 + 1);
    jint *p = (*env)->GetIntArrayElements(env, a, NULL);
    if (rgba == NULL || p == NULL) {
        free(rgba);
        if (p) (*env)->ReleaseIntArrayElements(env, a, p, JNI_ABORT);
        fail(env, "out of memory");
        return NULL;
    }
    for (int i = 0; i < n; i++) {
        uint32_t c = (uint32_t)p[i];
        rgba[4 * i] = (uint8_t)(c >> 16);
        rgba[4 * i + 1] = (uint8_t)(c >> 8);
        rgba[4 * i + 2] = (uint8_t)c;
        rgba[4 * i + 3] = (uint8_t)(c >> 24);
    }
    (*env)->ReleaseIntArrayElements(env, a, p, JNI_ABORT);
    (*env)->DeleteLocalRef(env, a);
    return rgba;
}

JNIEXPORT jbyteArray JNICALL
Java_com_briralor_libwebp_WebP_encode(JNIEnv *env, jclass cls, jobject bmp, jint quality) {
    int w, h;
    uint8_t *rgba = get_rgba(env, bmp, &w, &h), *out = NULL;
    if (rgba == NULL) return NULL;
    size_t size = WebPEncodeRGBA(rgba, w, h, w * 4, (float)quality, &out);
    free(rgba);
    jbyteArray result = NULL;
    if (size == 0) fail(env, "WebP encoding failed");
    else if ((result = (*env)->NewByteArray(env, (jsize)size)) != NULL)
        (*env)->SetByteArrayRegion(env, result, 0, (jsize)size, (const jbyte *)out);
    WebPFree(out);
    return result;
}

JNIEXPORT void JNICALL
Java_com_briralor_libwebp_WebP_makeTransparent(JNIEnv *env, jclass cls, jobject bmp) {
    int w, h;
    jintArray a = get_pixels(env, bmp, &w, &h);
    if (a == NULL) return;
    jint *p = (*env)->GetIntArrayElements(env, a, NULL);
    if (p == NULL) return;
    for (int i = 0; i < w * h; i++)
        if ((uint32_t)p[i] == 0xFFFFFFFFu) p[i] = 0;
    (*env)->ReleaseIntArrayElements(env, a, p, 0);
    pixels(env, bmp, a, w, h, "setPixels");
}

JNIEXPORT jlong JNICALL
Java_com_briralor_libwebp_WebP_animationStart(JNIEnv *env, jclass cls, jint width, jint height,
                                             jint minDuration) {
    Anim *a = calloc(1, sizeof(Anim));
    WebPAnimEncoderOptions opt;
    if (a == NULL || !WebPAnimEncoderOptionsInit(&opt) || !WebPConfigInit(&a->config)) {
        free(a);
        fail(env, "WebP animation init failed");
        return 0;
    }
    opt.anim_params.loop_count = 0; /* loop forever */
    opt.allow_mixed = 0;            /* every frame lossy */
    a->config.quality = 75;
    a->width = width;
    a->height = height;
    a->min_duration = minDuration;
    a->enc = WebPAnimEncoderNew(width, height, &opt);
    if (a->enc == NULL) {
        free(a);
        fail(env, "WebPAnimEncoderNew failed");
        return 0;
    }
    return (jlong)(intptr_t)a;
}

JNIEXPORT void JNICALL
Java_com_briralor_libwebp_WebP_animationAdd(JNIEnv *env, jclass cls, jlong encoder, jobject bmp,
                                           jint duration) {
    Anim *a = (Anim *)(intptr_t)encoder;
    int w, h, ok;
    uint8_t *rgba = get_rgba(env, bmp, &w, &h);
    if (rgba == NULL) return;
    WebPPicture pic;
    WebPPictureInit(&pic);
    pic.use_argb = 1;
    pic.width = w;
    pic.height = h;
    ok = WebPPictureImportRGBA(&pic, rgba, w * 4) &&
         WebPAnimEncoderAdd(a->enc, &pic, a->timestamp, &a->config);
    WebPPictureFree(&pic);
    free(rgba);
    if (!ok) {
        fail(env, WebPAnimEncoderGetError(a->enc));
        return;
    }
    if (duration < a->min_duration) duration = a->min_duration;
    a->timestamp += duration > 0 ? duration : 1;
}

/* WebPAnimEncoder (and WebPMuxAssemble) turn an animation that ends up as a single full-canvas
 * frame (one frame, or all frames identical) into a still image. The output must be animated, so
 * rebuild it as that frame plus a 1x1 transparent frame blended over it, splitting the duration. */
static int ensure_animated(Anim *a, WebPData *data) {
    static const uint8_t clear[4] = {0, 0, 0, 0};
    WebPMux *in = WebPMuxCreate(data, 0), *out = NULL;
    WebPMuxFrameInfo frame = {0}, dot = {0};
    WebPMuxAnimParams params = {0xFFFFFFFF, 0}; /* WebPAnimEncoder's default; loop forever */
    WebPData result;
    uint8_t *dot_bytes = NULL;
    uint32_t flags = 0;
    int ok = 0, total = a->timestamp > 0xFFFFFF ? 0xFFFFFF : a->timestamp;
    WebPDataInit(&result);
    if (in == NULL || WebPMuxGetFeatures(in, &flags) != WEBP_MUX_OK) goto end;
    if (flags & ANIMATION_FLAG) { ok = 1; goto end; }
    if (WebPMuxGetFrame(in, 1, &frame) != WEBP_MUX_OK) goto end;
    dot.bitstream.size = WebPEncodeLosslessRGBA(clear, 1, 1, 4, &dot_bytes);
    dot.bitstream.bytes = dot_bytes;
    frame.id = dot.id = WEBP_CHUNK_ANMF;
    frame.x_offset = frame.y_offset = 0;
    dot.duration = total / 2 > 0 ? total / 2 : 1;
    frame.duration = total - dot.duration > 0 ? total - dot.duration : 1;
    frame.dispose_method = dot.dispose_method = WEBP_MUX_DISPOSE_NONE;
    frame.blend_method = WEBP_MUX_NO_BLEND;
    dot.blend_method = WEBP_MUX_BLEND;
    ok = dot.bitstream.size > 0 && (out = WebPMuxNew()) != NULL &&
         WebPMuxSetCanvasSize(out, a->width, a->height) == WEBP_MUX_OK &&
         WebPMuxSetAnimationParams(out, &params) == WEBP_MUX_OK &&
         WebPMuxPushFrame(out, &frame, 1) == WEBP_MUX_OK &&
         WebPMuxPushFrame(out, &dot, 1) == WEBP_MUX_OK &&
         WebPMuxAssemble(out, &result) == WEBP_MUX_OK;
    if (ok) {
        WebPDataClear(data);
        *data = result;
    }
end:
    WebPFree(dot_bytes);
    WebPDataClear(&frame.bitstream);
    WebPMuxDelete(out);
    WebPMuxDelete(in);
    return ok;
}

JNIEXPORT void JNICALL
Java_com_briralor_libwebp_WebP_animationFinish(JNIEnv *env, jclass cls, jlong encoder,
                                              jstring filename) {
    Anim *a = (Anim *)(intptr_t)encoder;
    WebPData data;
    WebPDataInit(&data);
    if (!WebPAnimEncoderAdd(a->enc, NULL, a->timestamp, NULL) ||
        !WebPAnimEncoderAssemble(a->enc, &data)) {
        fail(env, WebPAnimEncoderGetError(a->enc));
    } else if (!ensure_animated(a, &data)) {
        fail(env, "WebP animation muxing failed");
    } else {
        const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
        if (name != NULL) {
            FILE *f = fopen(name, "wb");
            int ok = f != NULL && fwrite(data.bytes, 1, data.size, f) == data.size;
            if (f != NULL && fclose(f) != 0) ok = 0;
            if (!ok) fail(env, "cannot write WebP animation file");
            (*env)->ReleaseStringUTFChars(env, filename, name);
        }
    }
    WebPDataClear(&data);
    WebPAnimEncoderDelete(a->enc);
    free(a);
}
