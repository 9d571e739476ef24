package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Clase Inaccesible, filtro usado para selección de archivos
 *
 */

class ExtensionFileFilter extends FileFilter {
    /**
     * Variable de instancia que guarda la extensión con la que filtrará
     */
    private String extension;
    
    /**
     * Variable de instancia para guardar la descripción del filtro para la lista de archivos
     */
    private String description;
    private final DocumentFrame frame;

    /**
     * Constructor de la clase, expecifica la extension a filtrar y la descripcion del filtro
     * @param frame El frame que usa este filtro
     * @param extension La extensión del archivo (Ej: ".dat")
     * @param description Una breve descripción a mostrar en la vista del explorador (Ej: "Archivos Ejemplo")
     */
    public ExtensionFileFilter(DocumentFrame frame, String extension, String description) {
        this.frame = frame;
    	this.extension = extension;
        this.description = description;
    }

    /**
     * Funcion de comprobación
     * @param file El archivo a ser evaluado
     * @return Retorna verdadero en caso que acepte el archivo o falso en caso contrario
     */
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }

        if (!file.getName().endsWith(extension)) {
            return false;
        }

        return true;
    }

    /**
     * Funcion para obtener la descripcion del filtro
     * @return La descripcion del filtro especificada en el constructor de la clase
     */
    public String getDescription() {
        return description;
    }
}
