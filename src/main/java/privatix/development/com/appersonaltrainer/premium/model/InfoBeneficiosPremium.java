package privatix.development.com.appersonaltrainer.premium.model;

/**
 * One entry of the benefits screen: a drawable id and its text.
 */
public class InfoBeneficiosPremium {
    private final int image;
    private final String text;

    public InfoBeneficiosPremium(int image, String text) {
        this.image = image;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
