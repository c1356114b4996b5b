package com.example.base;

/**
 * The three steps every screen runs from onCreate, in this order.
 */
public interface BaseInterface {
    void initView();

    void initData();

    void initViewOper();
}
