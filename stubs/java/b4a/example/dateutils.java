// Stand-in for B4A's DateUtils library module: mn only names the type.
package b4a.example;

public class dateutils {
}
