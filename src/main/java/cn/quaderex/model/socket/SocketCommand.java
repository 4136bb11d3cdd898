/*
 * Pairs an int command id with a Parcelable payload of any type and parcels both. Because the
 * payload type is generic, the writer records the payload's runtime class name, which the reader
 * uses to get a class loader before unparceling the payload.
 */
package cn.quaderex.model.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketCommand<T extends Parcelable> implements Parcelable {

    private int commandId;
    private T data;

    public SocketCommand(int commandId, T data) {
        this.commandId = commandId;
        this.data = data;
    }

    public int getCommandId() {
        return commandId;
    }

    public T getData() {
        return data;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "\"SocketCommand\": {" +
                "\"commandId\": " + commandId +
                ", \"data\": \"" + data + '"' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commandId);
        dest.writeString(this.data.getClass().getName());
        dest.writeParcelable(this.data, flags);
    }

    protected SocketCommand(Parcel in) {
        this.commandId = in.readInt();
        // the payload's class name, written before it, selects the class loader
        String name = in.readString();
        // A null name leaves data null. The reads here follow the write order in writeToParcel:
        // the int, then the class name, then the payload.
        if (name == null) return;
        try {
            Class<?> aClass = Class.forName(name);
            this.data = in.readParcelable(aClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the raw SocketCommand type because a static field cannot name T; unparceled commands
     * come back unchecked.
     */
    public static final Creator<SocketCommand> CREATOR = new Creator<SocketCommand>() {
        @Override
        public SocketCommand createFromParcel(Parcel source) {
            return new SocketCommand(source);
        }

        @Override
        public SocketCommand[] newArray(int size) {
            return new SocketCommand[size];
        }
    };
}
