package si.elmevo.jtekma.tabla;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the scoreboard. Its window closes the context on exit.
 */
public class Run {

	public static void main(String[] args) {
		new ClassPathXmlApplicationContext("/si/elmevo/jtekma/tabla/tabla-context.xml").registerShutdownHook();
	}

}
