/*
 * Groups integer constants: four distinct request codes, plus a socket timeout and retry count.
 */
package com.prirato.app.Rretrofit;

public interface Template {
    interface Code {
        int CAMERA_IMAGE_CODE = 0;
        int CAMERA_VIDEO_CODE = 1;
        int FILE_MANAGER_CODE = 2;
        int AUDIO_CODE = 3;
    }

    interface VolleyRetryPolicy {
        int SOCKET_TIMEOUT = 100000;
        int RETRIES = 0;
    }
}
