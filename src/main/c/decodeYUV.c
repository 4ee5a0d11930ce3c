/*
 * Native NV21 (YUV420SP) to RGBA decoders declared by com.ixbetor.graphics.GLCameraBuffer.
 * Output rows are stride pixels apart, 4 bytes (R, G, B, A) each.
 */
#include <jni.h>

static inline unsigned char clampChannel(int value)
{
    /* Fixed point scaled by 1024, clamped to 18 bits as the Java decoder in CameraGLView. */
    if (value < 0)
        value = 0;
    else if (value > 262143)
        value = 262143;
    return (unsigned char) (value >> 10);
}

static inline void putPixel(unsigned char *out, int y, int u, int v)
{
    int y1192;
    y -= 16;
    if (y < 0)
        y = 0;
    y1192 = 1192 * y;
    out[0] = clampChannel(y1192 + 1634 * v);
    out[1] = clampChannel(y1192 - 833 * v - 400 * u);
    out[2] = clampChannel(y1192 + 2066 * u);
    out[3] = 0xff;
}

/* Rows that fit the output array, so a frame larger than the buffer is cut, not overrun. */
static int fittingRows(JNIEnv *env, jbyteArray output, int rows, int columns, int stride)
{
    jsize length = (*env)->GetArrayLength(env, output);
    while (rows > 0 && ((rows - 1) * stride + columns) * 4 > length)
        rows--;
    return rows;
}

JNIEXPORT void JNICALL Java_com_ixbetor_graphics_GLCameraBuffer_cdecodeYUV420SP(JNIEnv *env, jclass clazz,
        jbyteArray output, jbyteArray yuv, jint width, jint height, jint stride)
{
    int columns = width < stride ? width : stride;
    int rows = fittingRows(env, output, height, columns, stride);
    unsigned char *rgba = (*env)->GetPrimitiveArrayCritical(env, output, NULL);
    unsigned char *nv21 = (*env)->GetPrimitiveArrayCritical(env, yuv, NULL);
    int i, j;
    if (rgba != NULL && nv21 != NULL)
    {
        for (j = 0; j < rows; j++)
        {
            const unsigned char *yRow = nv21 + j * width;
            const unsigned char *vuRow = nv21 + width * height + (j >> 1) * width;
            unsigned char *out = rgba + j * stride * 4;
            for (i = 0; i < columns; i++)
            {
                int vu = i & ~1;
                putPixel(out + i * 4, yRow[i], vuRow[vu + 1] - 128, vuRow[vu] - 128);
            }
        }
    }
    if (nv21 != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, yuv, nv21, JNI_ABORT);
    if (rgba != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, output, rgba, 0);
}

/* Halves the frame: each 2x2 block gives one pixel from its mean luma and its shared chroma pair. */
JNIEXPORT void JNICALL Java_com_ixbetor_graphics_GLCameraBuffer_cdecodeYUV420SPCompress(JNIEnv *env, jclass clazz,
        jbyteArray output, jbyteArray yuv, jint width, jint height, jint stride)
{
    int halfWidth = width / 2;
    int columns = halfWidth < stride ? halfWidth : stride;
    int rows = fittingRows(env, output, height / 2, columns, stride);
    unsigned char *rgba = (*env)->GetPrimitiveArrayCritical(env, output, NULL);
    unsigned char *nv21 = (*env)->GetPrimitiveArrayCritical(env, yuv, NULL);
    int i, j;
    if (rgba != NULL && nv21 != NULL)
    {
        for (j = 0; j < rows; j++)
        {
            const unsigned char *yRow = nv21 + 2 * j * width;
            const unsigned char *vuRow = nv21 + width * height + j * width;
            unsigned char *out = rgba + j * stride * 4;
            for (i = 0; i < columns; i++)
            {
                int x = 2 * i;
                int y = (yRow[x] + yRow[x + 1] + yRow[x + width] + yRow[x + width + 1] + 2) >> 2;
                putPixel(out + i * 4, y, vuRow[x + 1] - 128, vuRow[x] - 128);
            }
        }
    }
    if (nv21 != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, yuv, nv21, JNI_ABORT);
    if (rgba != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, output, rgba, 0);
}
