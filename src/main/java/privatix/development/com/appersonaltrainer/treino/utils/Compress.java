package privatix.development.com.appersonaltrainer.treino.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.lang3.ArrayUtils;

public class Compress {

    private static final int TAMANHO_ARRAY = 1024;

    public static String compacta(String texto) {
        Deflater deflater = new Deflater();
        deflater.setInput(texto.getBytes());
        deflater.finish();
        byte[] buffer;
        byte[] result = null;
        int i_total = 0;
        while (true) {
            buffer = new byte[TAMANHO_ARRAY];
            int i_tamanho = deflater.deflate(buffer);

            if (i_tamanho == 0)
                break;

            i_total += i_tamanho;
            result = ArrayUtils.addAll(result, buffer);
        }
        deflater.end();

        // Base64 turns every 3 bytes into 4 chars, so n real bytes need 4*ceil(n/3) chars; e.g.
        // 100 bytes give 800 bits, ceil(800/24) = 34, 136 chars.
        int i_tamanhoCodificar = i_total * 8;
        if(i_tamanhoCodificar % 24 != 0)
            i_tamanhoCodificar = (i_tamanhoCodificar / 24) + 1;
        else
            i_tamanhoCodificar /= 24;
        i_tamanhoCodificar *= 4;

        // result holds whole 1024-byte buffers, so only the prefix covering the i_total bytes
        // deflate wrote is kept. It is encoded with no line breaks, which that length leaves out.
        return new String(Base64.encode(result, Base64.NO_WRAP)).substring(0, i_tamanhoCodificar);
    }

    public static String descompacta(String texto){
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] bytes = Base64.decode(texto.getBytes(), Base64.DEFAULT);

        Inflater inflater = new Inflater();
        try{
            inflater.setInput(bytes);
            byte[] buffer;
            while (true) {
                buffer = new byte[TAMANHO_ARRAY];
                int i_tamanho = inflater.inflate(buffer);
                if (i_tamanho == 0) break;
                result.write(buffer, 0, i_tamanho);
            }

        }catch (DataFormatException e){
            e.printStackTrace();
        } finally {
            inflater.end();
        }

        // Only the bytes inflate wrote are kept, and they are decoded together, so a character
        // split between two buffers stays whole.
        return new String(result.toByteArray());
    }
}
