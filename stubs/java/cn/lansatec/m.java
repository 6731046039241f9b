// Stand-in for the lansatec engine's face image record (obfuscated name kept), as FaceLivingImg
// reads it: a image bytes, b encrypted data, c/d width/height, e channels, f timestamp,
// g/h/i pitch/yaw/roll, j landmark score, k landmark count, l landmarks, m face id,
// n..q face rectangle, r action stage, w quality.
package cn.lansatec;

public class m {
    public byte[] a;
    public String b;
    public int c;
    public int d;
    public int e;
    public long f;
    public float g;
    public float h;
    public float i;
    public float j;
    public int k;
    public g[] l;
    public int m;
    public int n;
    public int o;
    public int p;
    public int q;
    public int r;
    public h w;
}
