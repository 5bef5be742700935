package c.k.e.a;

/**
 * Stand-in for the push SDK's pushed message (its real name appears nowhere): its id
 * ({@code b}), content ({@code d}), title ({@code c_4}) and description ({@code e}).
 */
public class p {
    public String b;
    public String d;
    public String c_4;
    public String e;
}
