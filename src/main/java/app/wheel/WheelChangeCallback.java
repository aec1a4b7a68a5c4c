package app.wheel;

/** Told that the current item of a wheel changed. */
public interface WheelChangeCallback {
    void onChanged();
}
