// Build step run by gmavenplus at `initialize`: copies the sources that are in the build, unpacks the AARs
// for the class paths, links the resources with aapt (making R) and un-shades the Kotlin Android Extensions plugin.
import java.nio.file.*; import java.util.zip.*; import org.objectweb.asm.*; import org.objectweb.asm.commons.*
def target = new File(project.build.directory), aarRoot = new File(target, 'aars')
def appPkg = project.properties['android.package'], appRes = new File(project.basedir, 'src/main/res')

// (1) src/main/java and stubs/java, less the globs of the pom's sources.out (a glob after ! takes a file back), into target/src-in
def srcIn = new File(target, 'src-in'); srcIn.deleteDir(); srcIn.mkdirs()
def outGlobs = (session.userProperties['sources.out'] ?: project.properties['sources.out']).readLines()*.trim().findAll { it && !it.startsWith('#') }
def glob = { FileSystems.default.getPathMatcher("glob:" + it) }
def outs = outGlobs.findAll { !it.startsWith('!') }.collect(glob), backs = outGlobs.findAll { it.startsWith('!') }.collect { glob(it.substring(1)) }
[new File(project.basedir, 'src/main/java'), new File(project.basedir, 'stubs/java')].findAll { it.isDirectory() }.each { root ->
  def rootPath = root.toPath()
  root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = rootPath.relativize(f.toPath())
    if (root.name == 'java' && root.parentFile.name == 'main' && outs.any { it.matches(rel) } && !backs.any { it.matches(rel) }) return
    def out = new File(srcIn, rel.toString()); out.parentFile.mkdirs(); Files.copy(f.toPath(), out.toPath())
  }
}

// (2) AARs: unpack, fix what aapt v1 rejects, repack classes as a jar on the class paths
def eachXml = { File res, String dirRe, Closure fix -> if (res.isDirectory()) res.eachDirMatch(~dirRe) { dir ->
  dir.eachFileMatch(~/.*\.xml/) { f -> def t = f.getText('UTF-8'); def t2 = fix(t); if (t2 != t) f.setText(t2, 'UTF-8') } } }
def jarHandler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('aar')
jarHandler.addedToClasspath = true; jarHandler.extension = 'jar'; jarHandler.language = 'java'
def resDirs = [], pkgs = [], libManifests = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def d = new File(aarRoot, "${a.groupId}_${a.artifactId}_${a.version}"), res = new File(d, 'res')
  if (!d.exists()) {
    new ZipFile(a.file).withCloseable { zf -> zf.entries().findAll { !it.directory }.each { e ->
      def out = new File(d, e.name); out.parentFile.mkdirs(); out.bytes = zf.getInputStream(e).bytes } }
    eachXml(res, /values.*/) { it.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
        .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"') }
    eachXml(res, /layout.*/) { it.replace('"@id/', '"@+id/') }
  }
  def jar = new File(aarRoot, "${a.groupId}_${a.artifactId}_${a.version}.jar")
  if (!jar.exists()) new ZipOutputStream(new FileOutputStream(jar)).withCloseable { zo -> def seen = [] as Set
    ([new File(d, 'classes.jar')] + ((new File(d, 'libs').listFiles() ?: []) as List)).findAll { it.name.endsWith('.jar') && it.exists() }.each { part ->
      new ZipFile(part).withCloseable { zf -> zf.entries().each { e ->
        if (e.directory || e.name == 'META-INF/MANIFEST.MF' || !seen.add(e.name)) return
        if (a.scope == 'test' && e.name.endsWith('.kotlin_module')) return
        zo.putNextEntry(new ZipEntry(e.name)); zo.write(zf.getInputStream(e).bytes); zo.closeEntry() } } } }
  a.file = jar; a.artifactHandler = jarHandler
  if (a.scope != 'test') { if (res.isDirectory() && res.list().length > 0) resDirs << res
    pkgs << new groovy.xml.XmlSlurper().parse(new File(d, 'AndroidManifest.xml')).@package.text()
    libManifests << new File(d, 'AndroidManifest.xml') }
}

// (3) aapt: R for the app, the chat widget and every AAR package; the linked apk for Robolectric
def rDir = new File(target, 'generated-sources/r'); rDir.deleteDir(); rDir.mkdirs()
def apk = new File(target, 'robolectric/resources.ap_'); apk.parentFile.mkdirs()
// the manifest merger's part that the libraries need at run time: their permissions and application entries
// (providers, services, receivers, activities, meta-data), same-named entries joined, ${applicationId} filled in
def manifest = new File(target, 'merged/AndroidManifest.xml'); manifest.parentFile.mkdirs()
def ANDROID = 'http://schemas.android.com/apk/res/android'
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def doc = dbf.newDocumentBuilder().parse(new File(project.basedir, 'src/main/AndroidManifest.xml'))
def app = doc.getElementsByTagName('application').item(0)
def elements = { node -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE } }
def keyOf = { e -> e.nodeName + ':' + e.getAttributeNS(ANDROID, 'name') }
def have = elements(app).collectEntries { [keyOf(it), it] }
def perms = elements(doc.documentElement).findAll { it.nodeName == 'uses-permission' }.collect { it.getAttributeNS(ANDROID, 'name') } as Set
libManifests.each { f ->
  def lib = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(f.getText('UTF-8').replace('${applicationId}', appPkg).getBytes('UTF-8')))
  def libPkg = lib.documentElement.getAttribute('package')
  elements(lib.documentElement).findAll { it.nodeName == 'uses-permission' && perms.add(it.getAttributeNS(ANDROID, 'name')) }.each {
    doc.documentElement.insertBefore(doc.importNode(it, true), app) }
  def libApp = lib.getElementsByTagName('application').item(0)
  if (libApp) elements(libApp).each { e ->
    def name = e.getAttributeNS(ANDROID, 'name'); if (name.startsWith('.')) e.setAttributeNS(ANDROID, 'android:name', libPkg + name)
    def same = have[keyOf(e)]
    if (same == null) { def n = doc.importNode(e, true); app.appendChild(n); have[keyOf(e)] = n }
    else { def inner = elements(same).collect { keyOf(it) } as Set
      elements(e).findAll { !inner.contains(keyOf(it)) }.each { same.appendChild(doc.importNode(it, true)) } }
  }
}
def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
tf.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(manifest))
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-I', project.properties['framework.res'], '-J', rDir.path, '-F', apk.path, '-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
def extra = (['ru.valvator.chatwidget'] + pkgs.findAll { it && it != appPkg }).unique(); cmd += ['--extra-packages', extra.join(':')]
def p = cmd.execute(); def out = new StringBuilder(), err = new StringBuilder(); p.waitForProcessOutput(out, err)
if (p.exitValue() != 0) throw new IllegalStateException("aapt failed:\n${err}\n${out}")
def tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties'); tc.parentFile.mkdirs()
def props = new Properties(); props['android_resource_apk'] = apk.absolutePath; props['android_custom_package'] = appPkg
props['android_merged_manifest'] = manifest.absolutePath; tc.withOutputStream { props.store(it, null) }

// (4) the Kotlin Android Extensions plugin, rewritten for the unshaded compiler
def shaded = new File(target, 'kae/kae-shaded.jar'), unshaded = new File(target, 'kae/kae-unshaded.jar')
if (shaded.exists() && !unshaded.exists()) {
  def remap = new Remapper() { @Override String map(String n) { n.startsWith('org/jetbrains/kotlin/com/intellij/') ? n.substring(21) : n } }
  new ZipFile(shaded).withCloseable { zf -> new ZipOutputStream(new FileOutputStream(unshaded)).withCloseable { zo ->
    zf.entries().findAll { !it.directory }.each { e -> byte[] b = zf.getInputStream(e).bytes
      if (e.name.endsWith('.class')) { def cw = new ClassWriter(0); new ClassReader(b).accept(new ClassRemapper(cw, remap), 0); b = cw.toByteArray() }
      zo.putNextEntry(new ZipEntry(e.name)); zo.write(b); zo.closeEntry() } } }
}
