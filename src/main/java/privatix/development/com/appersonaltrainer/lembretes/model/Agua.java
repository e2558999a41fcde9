/*
 * Plain holder for a long value named data and an int count named copos, read and written only
 * through getters and setters.
 */
package privatix.development.com.appersonaltrainer.lembretes.model;

public class Agua {

    private long data;
    private int copos;

    public Agua() {

    }

    public int getCopos() {
        return copos;
    }

    public void setCopos(int copos) {
        this.copos = copos;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
