// Stand-in for the media player library's default extractors factory (obfuscated g4.f_2); it
// carries no settings.
package g4;

public class f_2 {
}
