// Stand-in for the lansatec engine's face landmark point (obfuscated name kept): a = x, b = y.
package cn.lansatec;

public class g {
    public float a;
    public float b;

    public g(float a, float b) {
        this.a = a;
        this.b = b;
    }
}
