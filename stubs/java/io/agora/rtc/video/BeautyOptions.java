// Stand-in for Agora RTC SDK 3.x (not served here): only the members this app calls.
package io.agora.rtc.video;

public class BeautyOptions {
    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    /**
     * The sharpness argument is dropped here, while the SDK keeps it in sharpnessLevel.
     */
    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness, float sharpness) {
        this.lighteningContrastLevel = contrastLevel;
        this.lighteningLevel = lightening;
        this.smoothnessLevel = smoothness;
        this.rednessLevel = redness;
    }
}
