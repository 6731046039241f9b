package cn.com.elvitro;

public final class R {
}
