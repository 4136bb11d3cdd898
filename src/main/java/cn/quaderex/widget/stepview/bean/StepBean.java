/*
 * Holds a step's name and integer state, set only through the constructor, and prints both as a
 * JSON-like string in toString.
 */
package cn.quaderex.widget.stepview.bean;

public class StepBean {
    @Override
    public String toString(){
        return "\"StepBean\": {\"name\": \"" + name + "\", \"state\": " + state + "}";
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    private String name;

    private int state;

    public StepBean() {
    }

    public StepBean(String name, int state) {

        this.name = name;
        this.state = state;
    }
}
