package callbacks;

public interface EffectCallback {
    // An effect button was pressed: start recording effect `id`.
    void onEffectStart(int id);

    // The button was released: stop recording.
    void onEffectEnd();
}
