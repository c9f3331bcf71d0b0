// Initializes the Linear kernel as the native kernel machine does and evaluates it once.
import edu.cytevik.aifb.jnikernel.KernelManager;
var params = java.io.File.createTempFile("linear", ".properties");
java.nio.file.Files.writeString(params.toPath(), "edu.cytevik.aifb.kernels.examples.Linear.NORMALIZE=true\n");
KernelManager.initialize("edu.cytevik.aifb.kernels.examples.Linear", params.getPath());
System.out.println("cosine of {1:3} and {1:4, 2:3}: " + KernelManager.evaluate(new long[]{1}, new float[]{3}, null, new long[]{1, 2}, new float[]{4, 3}, null));
params.delete();
/exit
