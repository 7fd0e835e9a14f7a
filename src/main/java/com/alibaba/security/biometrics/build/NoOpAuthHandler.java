/*
 * A chain handler that never accepts any context, so authenticate skips its process and passes the
 * context to the next handler, or ends with false.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.AuthContext;

/**
 * 无效处理器
 * 
 */
public class NoOpAuthHandler extends AuthHandler {
    @Override
    public boolean canHandle(AuthContext authContext) {
        return false; // 无效操作不进行认证处理
    }

    @Override
    public boolean process(AuthContext authContext) {
        return false;
    }
}
