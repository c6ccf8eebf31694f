/* Stand-in for the barcodescanner library's (me.dm7.barcodescanner:zbar) Result: the text of one
   decoded code. */
package me.dm7.barcodescanner.zbar;

public class Result {

    private String contents;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
