/*
 * Option with no extra state; both values go straight to Option.
 */
package options;

public class BasicOption extends Option {

    public BasicOption (String text, int intValue) {
        super(text, intValue);
    }

}
