package com.talvevan.mehuan.vivo;

public final class R
{
	private R() {}
}
