package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.AuthContext;

/**
 * 抽象的认证处理器
 * 
 */
public abstract class AuthHandler {
    public AuthContext.AuthType authType = AuthContext.AuthType.UNKNOWN;

    public AuthContext.AuthType getAuthType() {
        return authType;
    }

    // 下一个认证处理器
    public AuthHandler next;

    // 认证上下文
    public AuthContext authContext;

    public AuthHandler getNext() {
        return next;
    }

    public AuthContext getAuthContext() {
        return authContext;
    }

    /**
     * 认证
     * 
     * @param authContext 认证上下文
     * @return 认证结果
     */
    public boolean authenticate(AuthContext authContext) {
        boolean authenticated = false;
        // Only a handler that accepts the request marks it PROCESSING and keeps the context, and
        // cancel later uses that stored context.
        if (canHandle(authContext)) {
            authContext.setAuthState(AuthContext.AuthState.PROCESSING);
            setAuthContext(authContext);
            authenticated = process(authContext);
        }
        // The chain stops at the first success. PROCESS_END is set only by the handler where the
        // chain stops, either the one that succeeded or the last one.
        if (!authenticated && getNext() != null) {
            return getNext().authenticate(authContext);
        } else {
            authContext.setAuthState(AuthContext.AuthState.PROCESS_END);
            return authenticated;
        }
    }

    /**
     * 追加下一个处理器
     * 
     * @param newNext 下一个认证处理器
     */
    public void append(AuthHandler newNext) { // 找到最后一个处理器，然后把新的认证处理器放在其后面
        if (newNext != null) {
            AuthHandler lastNext = this;
            // The walk goes to the tail, so appending costs time in proportion to the chain
            // length; a cycle would make it loop forever.
            while (lastNext.next != null) {
                lastNext = lastNext.next; // 移到下一个认证处理器
            }
            lastNext.next = newNext;
        }
    }

    public void setAuthContext(AuthContext authContext) {
        this.authContext = authContext;
    }

    /**
     * 测试当前的认证处理器能否处理当前类型
     * 
     * @param authContext 当前的认证上下文
     * @return 是否可以处理当前类型操作，true 可以触发认证 false 不认证
     */
    public boolean canHandle(AuthContext authContext) {
        // A handler whose type is UNKNOWN never handles anything, even a context that is also
        // UNKNOWN.
        if (getAuthType() == AuthContext.AuthType.UNKNOWN) {
            return false;
        }
        return authType == authContext.getAuthType();
    }

    /**
     * 触发认证操作，process是抽象方法，具体的处理器会覆盖这个方法， 里面包含了具体的认证逻辑
     * 
     * @param authContext 认证上下文
     * @return 是否认证成功
     */
    public abstract boolean process(AuthContext authContext);

    public void cancel() {
        // getAuthContext is null for any handler whose process never ran, so such a handler is
        // skipped and cancel goes on to the rest of the chain.
        if (getAuthContext() != null) {
            getAuthContext().setAuthState(AuthContext.AuthState.CANCELED);
        }
        if (getNext() != null) {
            getNext().cancel();
        }
    }
}
