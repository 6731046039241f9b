package com.rennobex;

public final class R {
}
