/*
 * Declares an empty abstract base type that has no members.
 */
package com.welderex.wear;

public abstract class EmptyBaseB2 {
    // 空抽象类，不需要实现任何功能
}
