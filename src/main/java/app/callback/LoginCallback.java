package app.callback;

/**
 * 用户登录结果回调
 */
@SuppressWarnings("all")
public interface LoginCallback {
    //激活并登录完成
    void onSuccess();

    //激活失败
    void onFailed(int errCode);
}
