/*
 * Contract for objects that release held resources and report whether they already have.
 */
package com.rallemex.widget;

public interface IDisposable {

    /**
     * 释放占用的资源实例。
     * 如果实例已经释放，本函数调用也不会触发异常。
     */
    public void dispose();

    /**
     * 检查实例是否已经释放
     * 
     * @return 如果实例已经释放(内在的资源已经释放)，则返回true;否则返回false。
     */
    public boolean isDisposed();
}
