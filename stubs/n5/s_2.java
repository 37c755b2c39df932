// Stand-in for the media player library's default load-error policy (obfuscated n5.s_2); it
// carries no settings.
package n5;

public class s_2 {
}
