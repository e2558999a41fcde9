/*
 * Describes one exercise entry: its id, muscle group id, name and translated name, an int image
 * and a video string, plus Unilateral and TipoRep flag objects for its execution modes and
 * repetition styles. The constructor sets every field at once, and the setters let each one change
 * afterwards.
 */
package privatix.development.com.appersonaltrainer.treino.model;

public class ExercicioFicha {

    private int id;
    private int idGrupoMuscular;
    private String nome;
    private String traducaoNome;
    private int image;
    private String video;

    /**
     * Both option objects are held by reference, so changing their flags through getUnilateral()
     * or getTipoRep() changes this ExercicioFicha as well.
     */
    private Unilateral unilateral;
    private TipoRep tipoRep;

    public ExercicioFicha(int id, int idGrupoMuscular, String nome, String traducaoNome,
                          int image, String video, Unilateral unilateral, TipoRep tipoRep) {
        this.id = id;
        this.idGrupoMuscular = idGrupoMuscular;
        this.nome = nome;
        this.traducaoNome = traducaoNome;
        this.image = image;
        this.video = video;
        this.unilateral = unilateral;
        this.tipoRep = tipoRep;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdGrupoMuscular() {
        return idGrupoMuscular;
    }

    public void setIdGrupoMuscular(int idGrupoMuscular) {
        this.idGrupoMuscular = idGrupoMuscular;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTraducaoNome() {
        return traducaoNome;
    }

    public void setTraducaoNome(String traducaoNome) {
        this.traducaoNome = traducaoNome;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Unilateral getUnilateral() {
        return unilateral;
    }

    public void setUnilateral(Unilateral unilateral) {
        this.unilateral = unilateral;
    }

    public TipoRep getTipoRep() {
        return tipoRep;
    }

    public void setTipoRep(TipoRep tipoRep) {
        this.tipoRep = tipoRep;
    }

    /**
     * Returns nome, so anything that labels items by toString shows the plain name rather than
     * traducaoNome; a null nome gives null.
     */
    @Override
    public String toString() {
        return nome;
    }
}
