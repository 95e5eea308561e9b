package app.callback;

/**
* 用户初始化回调
**/

@SuppressWarnings("all")
public interface InitResultListener {
    //初始化成功
    void onSuccess();

    //初始化失败
    void onFailed(int errCode);
    
}
