package cn.quaderex.listener;

/**
 * The user's viewer habits were saved on the server.
 */
public interface HabitSaveListener {

    void onSaveHabitSuccess();
}
