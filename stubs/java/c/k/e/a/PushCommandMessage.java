package c.k.e.a;

import java.util.List;

/**
 * Stand-in for the push SDK's command result: the command ("register", "set-alias", ...), its
 * result code (0 success) and its arguments.
 */
public class PushCommandMessage {
    public String command;
    public long resultCode;
    public List<String> commandArguments;
}
