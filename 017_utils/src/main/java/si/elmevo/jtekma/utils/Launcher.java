package si.elmevo.jtekma.utils;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts a desktop client: loads the Spring XML context at the class path given as the argument.
 * The client's window closes the context.
 */
public class Launcher {

	public static void main(String[] args) {
		new ClassPathXmlApplicationContext(args[0]);
	}
}
