/*
 * Renders logged objects as one-line text: XmlObject instances go through the parse(Node) method
 * of their generated type's nested Factory class, anything else through toString, then line breaks
 * and double spaces are stripped.
 */
package in.co.zalmevex.soa.sf.logging.renderer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.apache.log4j.or.ObjectRenderer;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

public class SimpleRenderer implements ObjectRenderer {
	
	Logger console = Logger.getLogger( SimpleRenderer.class );

	public String doRender(Object obj) {
		String logMessage = "";

		if (obj instanceof XmlObject) {
			XmlObject xmlObj = (XmlObject) obj;
			Class schemaClass;
			Class factoryClass = null;
			try {
				// The schema type's full Java name must load from this class's loader; otherwise
				// the message stays empty.
				schemaClass = Class.forName(xmlObj.schemaType().getFullJavaName());

				Class[] clsArray = schemaClass.getClasses();
				for (Class cls : clsArray) {
					if (cls.getSimpleName().equals("Factory")) {
						factoryClass = cls;
						break;
					}
				}

				if (factoryClass != null) {
					Method method = factoryClass.getMethod("parse",
							new Class[] { Node.class });
					logMessage = method.invoke(factoryClass,
							new Object[] { xmlObj.getDomNode() }).toString();
				}
			}
			catch (SecurityException se) {
				// Each reflection failure logs only its message and leaves logMessage empty, so an
				// empty string is rendered.
				console.error(se.getMessage());
			}
			catch (ClassNotFoundException cnfe) {
				console.error(cnfe.getMessage());
			}
			catch (NoSuchMethodException nsme) {
				console.error(nsme.getMessage());
			}
			catch (IllegalArgumentException ile) {
				console.error(ile.getMessage());
			}
			catch (IllegalAccessException iae) {
				console.error(iae.getMessage());
			}
			catch (InvocationTargetException ite) {
				console.error(ite.getMessage());
			}
		} else
			logMessage = obj.toString();

		// Each pair of spaces is removed, so indentation collapses: four spaces vanish, three
		// leave one.
		logMessage = logMessage.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("  ", "");

		return logMessage;
	}

}
