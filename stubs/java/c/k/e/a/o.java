package c.k.e.a;

import java.util.List;

/**
 * Stand-in for the push SDK's command result (its real name appears nowhere): the command
 * ({@code a}: "register", "set-alias", ...), its result code ({@code b}: 0 success) and its
 * arguments ({@code d}).
 */
public class o {
    public String a;
    public long b;
    public List<String> d;
}
