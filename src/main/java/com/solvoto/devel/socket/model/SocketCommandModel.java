package com.solvoto.devel.socket.model;

/**
 * A websocket message; the command names its kind.
 */
public class SocketCommandModel {
    private String command;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
