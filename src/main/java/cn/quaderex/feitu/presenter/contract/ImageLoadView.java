package cn.quaderex.feitu.presenter.contract;

/**
 * loadVerifyImage fetches a new slider picture; sendSmsCode sends the code with the slider answer.
 */
public interface ImageLoadView {
    void sendSmsCode(String phone, int smsType, String token, int distance);

    void loadVerifyImage();
}
