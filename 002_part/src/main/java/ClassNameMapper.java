/** Maps the task class name a job is launched with to the program's class: a name that does not load as given is taken without its package part. */
public class ClassNameMapper {

    public static String resolve(String name) {
        String className = name.trim();
        try {
            Class.forName(className);
            return className;
        } catch (ClassNotFoundException e) {
            return className.substring(className.lastIndexOf('.') + 1);
        }
    }
}
