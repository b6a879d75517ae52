/*
 * Stand-in for the quantum random number device's native library QRNG (libQRNG.so), which can't be
 * had here: the five functions that QRNGCLibrary declares, with the system's random source in place
 * of the device. The Maven build compiles it into target/.
 */
#include <stdio.h>
#include <stdlib.h>

#define QRNG_SUCCESS 0
#define QRNG_FAILED (-1)
#define QRNG_UNCONNECTED (-6)
#define QRNG_PARAM_ERROR (-11)

typedef struct {
    char ip[64];
    char url[256];
    short port;
    int addressed;
} qrng_context;

void *QRNG_init(void) {
    return calloc(1, sizeof(qrng_context));
}

void QRNG_release(void *ptr) {
    free(ptr);
}

int QRNG_set_data_address(void *ptr, const char *ip, const char *url, short port) {
    qrng_context *ctx = ptr;
    if (ctx == NULL || ip == NULL || url == NULL) {
        return QRNG_PARAM_ERROR;
    }
    snprintf(ctx->ip, sizeof ctx->ip, "%s", ip);
    snprintf(ctx->url, sizeof ctx->url, "%s", url);
    ctx->port = port;
    ctx->addressed = 1;
    return QRNG_SUCCESS;
}

int QRNG_data_receive(void *ptr, unsigned char *buf, int len) {
    qrng_context *ctx = ptr;
    if (ctx == NULL || !ctx->addressed) {
        return QRNG_UNCONNECTED;
    }
    FILE *source = fopen("/dev/urandom", "rb");
    if (source == NULL) {
        return QRNG_FAILED;
    }
    size_t read = fread(buf, 1, (size_t) len, source);
    fclose(source);
    return read == (size_t) len ? len : QRNG_FAILED;
}

/* The device is reset; the context keeps its address, so a later receive still works. */
void QRNG_hardware_reset(void *ptr) {
    (void) ptr;
}
