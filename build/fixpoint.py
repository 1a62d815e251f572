#!/usr/bin/env python3
"""Recomputes the part of build/excluded.txt below the MARKER line: starting from the fixed part
above it, compiles (mvn -o compile) and moves every file that fails into the list, round after
round, until the rest compiles. Then rewrites the "Build status" list in README.md.
Run from the project's root: python3 build/fixpoint.py"""
import os, re, subprocess

MARKER = '# -- does not compile yet (computed by build/fixpoint.py)'
EXC = 'build/excluded.txt'
fixed = open(EXC).read().split(MARKER)[0].rstrip('\n') + '\n' + MARKER + '\n'
open(EXC, 'w').write(fixed)
auto = []
while True:
    r = subprocess.run(['mvn', '-o', '-q', '-B', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = sorted(set(re.findall(r'target/filtered-src/(\S+?\.(?:java|kt))\b', out)) - set(auto))
    print('compile rc', r.returncode, 'newly excluded', len(bad), flush=True)
    if r.returncode == 0:
        break
    if not bad:
        print(out[-4000:])
        raise SystemExit(1)
    auto += bad
    open(EXC, 'w').write(fixed + '\n'.join(sorted(auto)) + '\n')

# README: name each excluded folder (when all its files are out) or file
src = 'src/main/java'
excluded = set(sorted(auto))
def files_under(d):
    return [os.path.relpath(os.path.join(p, f), src) for p, _, fs in os.walk(os.path.join(src, d))
            for f in fs if f.endswith(('.java', '.kt'))]
names = []
def walk(d):
    fs = files_under(d)
    if fs and all(f in excluded for f in fs) and d:
        names.append(d + '/')
        return
    for e in sorted(os.listdir(os.path.join(src, d))):
        p = os.path.join(d, e) if d else e
        if os.path.isdir(os.path.join(src, p)):
            walk(p)
        elif p in excluded:
            names.append(p)
walk('')
readme = open('README.md').read()
start, end = '<!-- excluded:start -->', '<!-- excluded:end -->'
body = '\n'.join('- `%s`' % n for n in names)
readme = re.sub(re.escape(start) + '.*' + re.escape(end), lambda m: start + '\n' + body + '\n' + end,
                readme, flags=re.S)
open('README.md', 'w').write(readme)
print(len(auto), 'files excluded;', len(names), 'entries in README')
