package app.callback;

/**
 * 用户登录结果回调
 */
@SuppressWarnings("all")
public interface LoginCallback {
}
