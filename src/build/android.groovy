// Runs at generate-sources (gmavenplus). Maven puts no AAR on a class path, so each AAR is
// unpacked under target/aars and its classes.jar takes the AAR's place. Then Debian's aapt links
// the app's resources with those of the AARs into one resource table: R for the app, an R for each
// library package that reads its own, and the binary resources Robolectric loads.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

import java.util.zip.ZipFile

def target = new File(project.build.directory)
def basedir = project.basedir
def frameworkRes = project.properties['framework.res']
def appPackage = 'it.caltetor.android'
def aarRoot = new File(target, 'aars')

def run = { List<String> cmd ->
    def proc = cmd.execute()
    def out = new StringBuffer(), err = new StringBuffer()
    proc.waitForProcessOutput(out, err)
    if (proc.exitValue() != 0) {
        throw new IllegalStateException("${cmd[0..1].join(' ')} failed:\n${out}\n${err}")
    }
    return out.toString()
}

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) {
                f.mkdirs()
            } else {
                f.parentFile.mkdirs()
                f.withOutputStream { it << zf.getInputStream(e) }
            }
        }
    }
}

// aapt v1 rejects some newer syntax that AARs use; each file is rewritten once after unpacking.
def fixResources = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) {
            return
        }
        def text = f.getText('UTF-8')
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/<dimen name="([^"]+)">(-?[0-9.]+%)<\/dimen>/,
                    '<item type="dimen" format="fraction" name="$1">$2</item>')
            // Inside a declare-styleable, an android: attr takes no format, and appears once.
            fixed = fixed.replaceAll(/(?s)<declare-styleable[^>]*>.*?<\/declare-styleable>/) { String block ->
                def seen = [] as Set
                block.replaceAll(/<attr\b[^>]*?name="(android:[^"]+)"[^>]*?(\/>|>\s*<\/attr>)/) { all, name, end ->
                    seen.add(name) ? "<attr name=\"${name}\"/>" : ''
                }
            }
        } else {
            fixed = fixed.replace('"@id/', '"@+id/')
        }
        if (!fixed.is(text) && fixed != text) {
            f.setText(fixed, 'UTF-8')
        }
    }
    // material-style macros: inline each @macro/name, then drop the macro definitions.
    def macros = [:]
    res.eachFileRecurse { f ->
        if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
            (f.getText('UTF-8') =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { all, n, v -> macros[n] = v }
        }
    }
    if (macros) {
        res.eachFileRecurse { f ->
            if (f.name.endsWith('.xml')) {
                def text = f.getText('UTF-8')
                def fixed = text.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
                macros.each { n, v -> fixed = fixed.replace("@macro/${n}", v) }
                if (fixed != text) {
                    f.setText(fixed, 'UTF-8')
                }
            }
        }
    }
}

def libraryRes = []
def libraryPackages = [] as LinkedHashSet
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
jarHandler.extension = 'jar'

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        unzip(a.file, dir)
        def res = new File(dir, 'res')
        if (res.isDirectory()) {
            fixResources(res)
        }
    }
    def jar = new File(dir, 'classes.jar')
    a.file = jar.exists() ? jar : dir
    a.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        libraryRes << res
    }
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) {
        def manifest = new File(dir, 'AndroidManifest.xml').getText('UTF-8')
        def m = manifest =~ /package="([^"]+)"/
        if (m.find()) {
            libraryPackages << m.group(1)
        }
    }
}

// framework-res.apk is API 29. Attributes, colours and the like that newer AARs name (android:lStar)
// are declared in a second "android" package, each at its real id in android-all.
def extraFramework = new File(target, 'aapt/framework-extra.apk')
if (!extraFramework.exists()) {
    def known = [] as Set
    run(['aapt', 'dump', 'resources', frameworkRes]).eachLine { line ->
        def m = line =~ /spec resource 0x[0-9a-f]+ android:(\w+)\/(\w+)/
        if (m.find()) {
            known << "${m.group(1)}/${m.group(2)}"
        }
    }
    def androidAll = project.artifacts.find { it.artifactId == 'android-all' }.file
    def loader = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
    def typeIds = [attr: 0x01, drawable: 0x08, color: 0x06, dimen: 0x05, string: 0x04, integer: 0x10, bool: 0x11]
    def values = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    typeIds.each { type, typeId ->
        loader.loadClass("android.R\$${type}").declaredFields.each { field ->
            def id = field.getInt(null)
            if (known.contains("${type}/${field.name}") || ((id >> 16) & 0xff) != typeId) {
                return
            }
            values << "<public type=\"${type}\" name=\"${field.name}\" id=\"0x${Integer.toHexString(id)}\"/>\n"
            switch (type) {
                case 'attr': values << "<attr name=\"${field.name}\" format=\"float|integer|boolean|color|dimension|reference|string|enum|flags|fraction\"/>\n"; break
                case 'drawable': values << "<drawable name=\"${field.name}\">#00000000</drawable>\n"; break
                case 'color': values << "<color name=\"${field.name}\">#00000000</color>\n"; break
                case 'dimen': values << "<dimen name=\"${field.name}\">0dp</dimen>\n"; break
                case 'string': values << "<string name=\"${field.name}\"></string>\n"; break
                case 'integer': values << "<integer name=\"${field.name}\">0</integer>\n"; break
                case 'bool': values << "<bool name=\"${field.name}\">false</bool>\n"; break
            }
        }
    }
    values << '</resources>\n'
    def extraDir = new File(target, 'aapt/framework-extra')
    new File(extraDir, 'res/values').mkdirs()
    new File(extraDir, 'res/values/values.xml').setText(values.toString(), 'UTF-8')
    new File(extraDir, 'AndroidManifest.xml').setText(
            '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n', 'UTF-8')
    run(['aapt', 'package', '-f', '-x', '-M', "${extraDir}/AndroidManifest.xml", '-S', "${extraDir}/res",
         '-F', extraFramework.path])
}

def rDir = new File(target, 'generated-sources/r')
def resourcesApk = new File(target, 'aapt/resources.ap_')
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-I', frameworkRes, '-I', extraFramework.path, '-J', rDir.path, '-F', resourcesApk.path,
           '-S', new File(basedir, 'src/main/res').path]
libraryRes.each { cmd += ['-S', it.path] }
rDir.mkdirs()
run(cmd)

// The app's R keeps every id; its classes are opened so that each library package's R can extend
// them and so resolve the same ids.
def appR = new File(rDir, appPackage.replace('.', '/') + '/R.java')
def rText = appR.getText('UTF-8').replace('public static final class', 'public static class')
appR.setText(rText, 'UTF-8')
def types = (rText =~ /public static class (\w+)/).collect { it[1] }
// androidx.webkit keeps its hand-written R.
(libraryPackages + ['com.gartetro.iab.sdk'] - [appPackage, 'androidx.webkit']).each { pkg ->
    def file = new File(rDir, pkg.replace('.', '/') + '/R.java')
    file.parentFile.mkdirs()
    def body = types.collect { "    public static final class ${it} extends ${appPackage}.R.${it} {}" }.join('\n')
    file.setText("package ${pkg};\n\npublic final class R {\n${body}\n}\n", 'UTF-8')
}

// Robolectric finds the manifest and the binary resources through this class path file.
def assets = new File(target, 'aapt/assets')
assets.mkdirs()
def config = new File(target, 'robolectric-config/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.setText("""android_merged_manifest=${manifest.path}
android_resource_apk=${resourcesApk.path}
android_custom_package=${appPackage}
android_merged_assets=${assets.path}
""", 'UTF-8')
