/*
 * Renders FreeMarker templates from the classpath folder "template" with a data map and writes the
 * result to a file. The constructor sets up one Configuration that reads templates as GBK;
 * buildFile then loads a template by name and writes its output in the requested encoding, GBK by
 * default.
 */
package obvilor.system.util;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;

public class GenFromTemplate {

    private Configuration cfg;

    public GenFromTemplate() {
    	String path = getClass().getClassLoader().getResource("template").getPath();
        cfg = new Configuration();
        try {
            cfg.setDirectoryForTemplateLoading(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        cfg.setEncoding(Locale.getDefault(), "GBK");
        cfg.setObjectWrapper(new DefaultObjectWrapper());
    }

    public void buildFile(Map map, String outputfile, String templatefile) throws IOException, TemplateException {
        buildFile(map,outputfile,templatefile,"GBK");
    }

    public void buildFile(Map map, String outputfile, String templatefile, String encoding) throws IOException, TemplateException {
        Template template = cfg.getTemplate(templatefile);
        template.setEncoding(encoding);
        File outputFile = new File(outputfile);
        // Any existing output file is replaced, and the writer uses the same encoding given to the
        // template.
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), encoding));
        template.process(map, writer);
        writer.flush();
        writer.close();
    }

}
