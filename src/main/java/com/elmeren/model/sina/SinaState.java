package com.elmeren.model.sina;

/**
 * <p>微博状态数据对象</p> Only named as the element type of StateInstanceCreator.
 */
public class SinaState {
}
