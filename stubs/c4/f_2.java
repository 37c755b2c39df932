// Stand-in for the media player library's audio listener (obfuscated c4.f_2).
package c4;

public interface f_2 {
    // Called with the new volume.
    void N(float volume);
}
