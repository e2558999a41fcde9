package privatix.development.com.appersonaltrainer.perfil.model;

/**
 * The user's profile as kept in the PERFIL preferences and under users/<id>/perfil. Height is in
 * metres; admin lets the user publish foods straight to the shared list.
 */
public class User {
    private String nome;
    private String sexo;
    private String dataNascimento;
    private double altura;
    private boolean admin;

    /**
     * Needed to rebuild the profile from Firebase. Text fields stay null, altura 0 and admin false.
     */
    public User() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    /**
     * Kept as text in the dd/MM/yyyy form the screens type and split.
     */
    public String getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public double getAltura() {
        return altura;
    }

    public void setAltura(double altura) {
        this.altura = altura;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
