// Stand-in for the scanner's camera library, which no registry serves: only the flash controller
// type that the flash button takes.
package com.a9.cameralibrary;

public class FragmentA9CameraPreview {
    public interface CameraFlashController {
        boolean isFlashOn();

        void toggleFlash();
    }
}
