package com.elmeren.model.sina;

/**
 * <p>微博地点数据对象</p> Only named as the element type of PoiInstanceCreator.
 */
public class SinaPoi {
}
