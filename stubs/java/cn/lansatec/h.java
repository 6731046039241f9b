// Stand-in for the lansatec engine's face quality record (obfuscated name kept):
// a = brightness, b = clarity, c = completeness, each 0..1.
package cn.lansatec;

public class h {
    public float a;
    public float b;
    public float c;
}
