package cn.quaderex.feitu.presenter.contract;

/**
 * Updates the skill or the introduction in the user's profile.
 */
public interface TipView {
    void updateIntroduce(String introduce);

    void updateSkill(String skill);
}
