/*
 * Immutable pair holding the smallest and largest of a set of numbers, both set once in the
 * constructor.
 */
package com.yz.yzoa.model;

/**
 * 一组数值的最小值与最大值
 */
public class MinMaxBean {
    private double min;
    private double max;

    public MinMaxBean(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        return min;
    }
}
